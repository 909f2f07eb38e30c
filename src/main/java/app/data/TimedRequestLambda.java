package app.data;

import A4.d_2;

import C4.j_2;

import K4.e_2;

import app.common.u_2;

import B4.a_2;

import app.ui.common.SettingChangeListener;

/**
 * Suspend lambda of two arguments; create builds a fresh instance with the same key and value for
 * each run.
 */
public final class TimedRequestLambda extends j_2 implements e_2 {
   public final String key;
   public final String value;

   public TimedRequestLambda(String key, String value, d_2 completion) {
      super(2, completion);
      this.key = key;
      this.value = value;
   }

   @Override
   public final d_2 create(Object input, d_2 completion) {
      return new TimedRequestLambda(this.key, this.value, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((TimedRequestLambda) this.create(scope, (d_2) completion)).invokeSuspend(u_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      a_2 suspended = a_2.COROUTINE_SUSPENDED;
      i0.f_2.K(result);
      SettingChangeListener listener = new SettingChangeListener(19);
      // one second from now
      long time = (long) 1000.0F + System.currentTimeMillis();
      // A new listener is built on every run, and its result becomes this lambda's result, with
      // true always passed as the last argument.
      return listener.onSettingChanged(this.key, this.value, time, true);
   }
}
