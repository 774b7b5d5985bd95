// Back-end stand-in: the goods shippers publish (orders) with their status; the home list shows the
// published ones. Publishing and the later status changes come with the publish and order calls.
package backend;

import java.util.ArrayList;
import java.util.List;

class Orders {

    /** Published and open to quotes; the status order calls move it on. */
    static final int PUBLISHED = 1;

    static class Order {
        int orderId;
        String orderNumber;
        int shipperId;
        String goodsName;
        String goodsType = "";
        String goodsLocationType = "";
        String goPlace;
        String offPlace;
        double weight;
        double length;
        double width;
        double height;
        int bulkAmount;
        String shipperMessage = "";
        String publishTime;
        int status = PUBLISHED;
    }

    final List<Order> orders = new ArrayList<>();

    /** Stores a new (published) order with the next id, an order number and the publish time. */
    Order add(Order order) {
        order.orderId = orders.isEmpty() ? 1 : orders.get(orders.size() - 1).orderId + 1;
        order.orderNumber = String.format("QM%08d", order.orderId);
        order.publishTime = Accounts.now();
        orders.add(order);
        return order;
    }

    List<Order> published() {
        List<Order> published = new ArrayList<>();
        for (Order order : orders) {
            if (order.status == PUBLISHED) {
                published.add(order);
            }
        }
        return published;
    }
}
