/*
 * Half-open float range from an included start to an excluded end; contains, emptiness, equality
 * and hashing all work on the two stored floats.
 */
package kotlin.ranges;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class f implements OpenEndRange<Float> {
    private final float b;
    private final float e;

    public f(float f1, float f2) {
        this.b = f1;
        this.e = f2;
    }

    private final boolean d(float f1, float f2) {
        return f1 <= f2;
    }

    public boolean a(float f1) {
        // For 0.0f to 1.0f, 0.99f is inside and 1.0f is not; NaN is never inside.
        return f1 >= this.b && f1 < this.e;
    }

    @Override // kotlin.ranges.OpenEndRange
    @NotNull
    public Float getEndExclusive() {
        return Float.valueOf(this.e);
    }

    @Override // kotlin.ranges.OpenEndRange
    @NotNull
    public Float getStart() {
        return Float.valueOf(this.b);
    }

    @Override // kotlin.ranges.OpenEndRange
    public boolean contains(Float f1) {
        return a(f1.floatValue());
    }

    @Override // kotlin.ranges.OpenEndRange
    public boolean isEmpty() {
        // A start equal to the end, a start above the end, or a NaN bound each make the range
        // empty.
        return !(this.b < this.e);
    }

    public boolean equals(@Nullable Object obj) {
        return (obj instanceof f) && ((isEmpty() && ((f) obj).isEmpty()) || (this.b == ((f) obj).b && this.e == ((f) obj).e));
    }

    public int hashCode() {
        // Empty ranges share -1 so that hashing agrees with equals, which ignores their bounds.
        return isEmpty() ? -1 : (Float.valueOf(this.b).hashCode() * 31) + Float.valueOf(this.e).hashCode();
    }

    @Override // java.lang.Object
    @NotNull
    public String toString() {
        return this.b + "..<" + this.e;
    }
}
