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
        // The phone must already be registered as a shipper (see Backend.register). Its role id
        // becomes the order's shipper.
        order.shipperId = server.accounts.byUserName(shipperPhone).roleId;
        order.goodsName = goodsName;
        order.goPlace = goPlace;
        order.offPlace = offPlace;
        order.weight = tons;
        // The returned id is the one orders.add assigns.
        return server.orders.add(order).orderId;
    }

    /** Gives a published order the type masks PublishSourceActivity3 sends (goods_type, goods_location_type) and a publish time. */
    public static void describe(int orderId, int goodsTypeMask, int goodsLocationTypeMask, String publishTime) {
        // This changes the stored order in place. publishTime is stored exactly as given.
        Orders.Order order = BackendServer.running().orders.byId(orderId);
        order.goodsTypeMask = goodsTypeMask;
        order.goodsLocationTypeMask = goodsLocationTypeMask;
        order.publishTime = publishTime;
    }
}
