// Stand-in for cpw.mods.fml.common.eventhandler.Event (Minecraft 1.7.10 / Forge): base of every bus event, with cancel and result.
package cpw.mods.fml.common.eventhandler;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    /** Forge's own spelling of the result marker (cpw...eventhandler.HasResult works too). */
    @java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
    @java.lang.annotation.Target(java.lang.annotation.ElementType.TYPE)
    public @interface HasResult {
    }

    private boolean canceled;
    private Result result = Result.DEFAULT;

    public Event() {
    }

    public boolean isCancelable() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) if (c.isAnnotationPresent(Cancelable.class)) return true;
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Sets the flag even on an event not marked Cancelable, where Forge throws
     * IllegalArgumentException.
     */
    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }

    public boolean hasResult() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) if (c.isAnnotationPresent(HasResult.class) || c.isAnnotationPresent(cpw.mods.fml.common.eventhandler.HasResult.class)) return true;
        return false;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result value) {
        result = value;
    }
}
