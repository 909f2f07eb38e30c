/*
 * Suspend lambda that reports its key and value pair to a new SettingChangeListener, with a time
 * one second ahead and the flag true. invoke builds a fresh copy through create and runs it at
 * once with Unit.
 */
package app.data;

import app.ui.common.SettingChangeListener;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class TimedRequestLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public final String key;
   public final String value;

   public TimedRequestLambda(String key, String value, Continuation completion) {
      super(2, completion);
      this.key = key;
      this.value = value;
   }

   @Override
   public final Continuation create(Object input, Continuation completion) {
      return new TimedRequestLambda(this.key, this.value, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((TimedRequestLambda) this.create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the resumed result carries a failure, so a failed start never reaches the
      // listener.
      ResultKt.throwOnFailure(result);
      SettingChangeListener listener = new SettingChangeListener(19);
      // one second from now
      long time = (long) 1000.0F + System.currentTimeMillis();
      return listener.onSettingChanged(this.key, this.value, time, true);
   }
}
