package app.notes.editor

/**
 * Waits 200 ms, then calls viewModel.a() once.
 */
class AutoSaveJob(
    val viewModel: k0.l_2,
    completion: A4.d_2<Any?>?,
) : C4.j_2(2, completion), (V4.y_2, A4.d_2<Unit>) -> Any? {
    var step: Int = 0

    override fun create(value: Any?, completion: A4.d_2<*>): A4.d_2<Unit> =
        AutoSaveJob(viewModel, completion as A4.d_2<Any?>)

    override fun invoke(p1: V4.y_2, p2: A4.d_2<Unit>): Any? {
        return (create(p1, p2) as AutoSaveJob).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = B4.a_2.COROUTINE_SUSPENDED
        when (step) {
            0 -> {
                i0.f_2.K(result)
                // Step is set before the delay, so the resume goes to branch 1 and does not wait
                // again.
                step = 1
                // Waits 200 ms before acting.
                if (V4.B_2.i(200L, this) === suspended) return suspended
            }
            1 -> i0.f_2.K(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        viewModel.a()
        return Unit
    }
}
