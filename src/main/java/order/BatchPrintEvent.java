/*
 * Groups order print events into one batch; the list is kept by reference.
 */
package order;

import java.util.List;

public class BatchPrintEvent {
    private List<OrderPrintEvent> bundles;

    public BatchPrintEvent(List<OrderPrintEvent> bundles) {
        this.bundles = bundles;
    }

    public List<OrderPrintEvent> getBundles() {
        return bundles;
    }
}
