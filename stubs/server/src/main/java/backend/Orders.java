// Back-end stand-in: the goods shippers publish (orders) with their status; the home list shows the
// published ones. Publishing and the later status changes come with the publish and order calls.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class Orders {

    /** Published and open to quotes; the status order calls move it on. */
    static final int PUBLISHED = 1;
    /** Carried and confirmed; its carrier may then ask for an invoice on it. */
    static final int COMPLETED = 9;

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
        /** The carrier (role type and id) with the freight agreed, and when the order completed. */
        String driverRoleType = "";
        int driverId;
        double price;
        String completeTime = "";
    }

    final List<Order> orders = new ArrayList<>();

    List<Order> published() {
        List<Order> published = new ArrayList<>();
        for (Order order : orders) {
            if (order.status == PUBLISHED) {
                published.add(order);
            }
        }
        return published;
    }

    Order byId(int orderId) {
        for (Order order : orders) {
            if (order.orderId == orderId) {
                return order;
            }
        }
        return null;
    }

    /** Adds an order that the carrier has completed for the freight price (seeded by the admin call). */
    Order addCompleted(String driverRoleType, int driverId, String goodsName, String goPlace, String offPlace, double price) {
        Order order = new Order();
        for (Order other : orders) {
            order.orderId = Math.max(order.orderId, other.orderId);
        }
        order.orderId++;
        order.orderNumber = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", order.orderId);
        order.goodsName = goodsName;
        order.goPlace = goPlace;
        order.offPlace = offPlace;
        order.publishTime = Accounts.now();
        order.driverRoleType = driverRoleType;
        order.driverId = driverId;
        order.price = price;
        order.completeTime = Accounts.now();
        order.status = COMPLETED;
        orders.add(order);
        return order;
    }

    /** The orders the carrier has completed, oldest first. */
    List<Order> completedBy(String roleType, int roleId) {
        List<Order> completed = new ArrayList<>();
        for (Order order : orders) {
            if (order.status == COMPLETED && order.driverRoleType.equals(roleType) && order.driverId == roleId) {
                completed.add(order);
            }
        }
        return completed;
    }
}
