/*
 * Runs one of two single-argument suspend bodies, chosen by variant. Variant 0 logs a cancelled
 * camera open, clears the CameraOpener's openJob and yields a CameraOpenOutcome; any other variant
 * waits on an AwaitingTask's signal and yields Unit. invoke builds a fresh instance with the same
 * subject around the given continuation and runs its body at once, so the only shared state is the
 * subject. Failures are rethrown unchanged.
 */
package unnamed;

import android.util.Log;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;

public final class CameraOpenContinuation extends SuspendLambda implements Function1<Object, Object> {
    public final int variant;
    public final Object subject;

    public CameraOpenContinuation(Object subject, Continuation completion, int variant) {
        super(1, completion);
        this.variant = variant;
        this.subject = subject;
    }

    @Override
    public final Object invoke(Object completion) {
        Unit unit = Unit.INSTANCE;
        Continuation continuation = (Continuation) completion;
        // Any variant other than 0 casts subject to AwaitingTask, so a mismatched subject fails
        // with ClassCastException.
        switch (variant) {
            case 0:
                return new CameraOpenContinuation((CameraOpener) subject, continuation, 0).invokeSuspend(unit);
            default:
                // This body's result is discarded, and invoke returns Unit for it.
                new CameraOpenContinuation((AwaitingTask) subject, continuation, 1).invokeSuspend(unit);

                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (variant) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    Log.d("", "tryOpenCamera: Camera open cancelled");
                    ((CameraOpener) subject).openJob = null;
                    return new CameraOpenOutcome(null, new StatusCode(13), 1);

                default:
                    ResultKt.throwOnFailure(result);
                    ((AwaitingTask) subject).signal.await();

                    return Unit.INSTANCE;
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
