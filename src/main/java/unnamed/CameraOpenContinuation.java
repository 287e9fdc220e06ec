package unnamed;

import android.util.Log;

public final class CameraOpenContinuation extends SuspendingBlock implements SingleArgFunction {
    public final int variant;
    public final Object subject;

    public CameraOpenContinuation(Object obj, Resumable resumable, int variant) {
        super(1, resumable);
        this.variant = variant;
        this.subject = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        UnitValue unit = UnitValue.INSTANCE;
        Object obj2 = this.subject;
        Resumable resumable = (Resumable) obj;
        switch (variant) {
            case 0:
                return new CameraOpenContinuation((CameraOpener) obj2, resumable, 0).invokeSuspend(unit);
            default:
                new CameraOpenContinuation((AwaitingTask) obj2, resumable, 1).invokeSuspend(unit);

                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            int variant = this.variant;
            Object obj2 = this.subject;
            switch (variant) {
                case 0:
                    Results.throwOnFailure(obj);
                    Log.d("", "tryOpenCamera: Camera open cancelled");
                    ((CameraOpener) obj2).openJob = null;
                    return new CameraOpenOutcome(null, new StatusCode(13), 1);

                default:
                    Results.throwOnFailure(obj);
                    ((AwaitingTask) obj2).signal.await();

                    return UnitValue.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
