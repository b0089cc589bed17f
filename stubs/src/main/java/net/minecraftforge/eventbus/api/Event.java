// Stand-in for Forge's Event: cancelation and results, only what LevelledWorld and the stand-in host call.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    /** Events that may be canceled override this to return true. */
    public boolean isCancelable() {
        // Always false here, so only a subclass that overrides this can be canceled; Forge instead
        // makes an event cancelable by marking its class with the @Cancelable annotation.
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException(getClass().getName() + " cannot be canceled");
        }
        canceled = cancel;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }
}
