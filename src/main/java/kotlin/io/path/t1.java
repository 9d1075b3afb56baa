/*
 * Function object that stores six values and, when invoked with a FileVisitorBuilder, passes them
 * together with that builder to a static helper in PathsKt__PathRecursiveFunctionsKt.
 */
package kotlin.io.path;

import java.nio.file.Path;
import java.util.ArrayList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class t1 implements Function1 {
    public final ArrayList b;
    public final Function3 e;
    public final Path i;
    public final Path j;
    public final Path k;
    public final Function3 l;

    public t1(ArrayList b, Function3 e, Path i, Path j, Path k, Function3 l) {
        this.b = b;
        this.e = e;
        this.i = i;
        this.j = j;
        this.k = k;
        this.l = l;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to FileVisitorBuilder, so a non-null argument of another type
        // throws ClassCastException.
        return PathsKt__PathRecursiveFunctionsKt.D(this.b, this.e, this.i, this.j, this.k, this.l, (FileVisitorBuilder) obj);
    }
}
