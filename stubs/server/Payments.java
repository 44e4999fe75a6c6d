// Stand-in for the payment gateway behind the stand-in's payment pages: money payments (card top-ups,
// buying points, paying a cart by card) stay unpaid unless a test's own call marks them paid.
package server;

public final class Payments {

    private static volatile boolean paid;

    private Payments() {
    }

    /** A test calls setPaid(true) before it completes a payment page; every payment after that is paid. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isPaid() {
        return paid;
    }
}
