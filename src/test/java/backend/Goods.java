package backend;

/**
 * Test seeding of published goods in the running back-end stand-in (the publish call belongs to
 * another area): the order is stored as PublishSourceActivity3's call would store it.
 */
public final class Goods {

    private Goods() {
    }

    /** Publishes goods for the shipper registered under that phone; returns the order id. */
    public static int publish(String shipperPhone, String goodsName, String goPlace, String offPlace, double tons) {
        BackendServer server = BackendServer.running();
        Orders.Order order = new Orders.Order();
        order.shipperId = server.accounts.byUserName(shipperPhone).roleId;
        order.goodsName = goodsName;
        order.goPlace = goPlace;
        order.offPlace = offPlace;
        order.weight = tons;
        return server.orders.add(order).orderId;
    }
}
