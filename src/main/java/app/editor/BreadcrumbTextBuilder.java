/*
 * Builds the breadcrumb label for a note's notebook as a three-argument suspend function. invoke
 * copies the two notebook arguments into a fresh instance and runs invokeSuspend straight away,
 * which never suspends and returns the text itself.
 */
package app.editor;

import app.notes2.Notebook;

import app.util.StringUtils;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function3;

public final class BreadcrumbTextBuilder extends SuspendLambda implements Function3 {
    /**
     * Optional parent notebook; null means the label has no prefix.
     */
    public Notebook L$0;
    public Notebook L$1;

    public BreadcrumbTextBuilder(int arity, Continuation $completion) {
        super(arity, $completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Notebook notebook = (Notebook) obj;
        Notebook notebook2 = (Notebook) obj2;
        Continuation continuation = (Continuation) obj3;
        BreadcrumbTextBuilder builder = new BreadcrumbTextBuilder(3, continuation);
        builder.L$0 = notebook;
        builder.L$1 = notebook2;
        return builder.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure($result);
        Notebook parent = this.L$0;
        Notebook notebook = this.L$1;
        // With a parent, its title and the notebook title are passed to StringUtils.join with " »
        // " as separator. A null parent yields only the notebook title.
        return parent != null ? StringUtils.join(parent.getTitle(), " » ", notebook.getTitle()) : notebook.getTitle();
    }
}
