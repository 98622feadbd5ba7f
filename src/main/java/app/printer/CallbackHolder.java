/*
 * Holds the DisconnectListener that ConnectNotifier reads; getCutType always returns null.
 */
package app.printer;

class CallbackHolder {

    private DisconnectListener callback;

    CallbackHolder(DisconnectListener callback) {
        this.callback = callback;
    }

    DisconnectListener getCallback() {
        return callback;
    }

    Alignments.CutMode getCutType() {
        return null;
    }
}
