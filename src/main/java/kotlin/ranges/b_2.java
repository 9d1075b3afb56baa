/*
 * Closed float range that includes both ends; emptiness, equality and hashing use the stored
 * bounds, and all empty ranges compare equal.
 */
package kotlin.ranges;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class b_2 implements ClosedFloatingPointRange<Float> {
    private final float b;
    private final float e;

    public b_2(float f, float f2) {
        this.b = f;
        this.e = f2;
    }

    public boolean a(float f) {
        // For 0.5f to 1.5f both 0.5f and 1.5f are contained; a NaN argument fails the comparisons
        // and is never contained.
        return f >= this.b && f <= this.e;
    }

    @Override // kotlin.ranges.ClosedRange
    @NotNull
    public Float getEndInclusive() {
        return Float.valueOf(this.e);
    }

    @Override // kotlin.ranges.ClosedRange
    @NotNull
    public Float getStart() {
        return Float.valueOf(this.b);
    }

    @Override // kotlin.ranges.ClosedRange
    public boolean contains(Float f) {
        return a(f.floatValue());
    }

    public boolean d(float f, float f2) {
        return f <= f2;
    }

    @Override // kotlin.ranges.ClosedFloatingPointRange
    public boolean lessThanOrEquals(Float f, Float f2) {
        return d(f.floatValue(), f2.floatValue());
    }

    @Override // kotlin.ranges.ClosedRange
    public boolean isEmpty() {
        // Empty when the start exceeds the end or either bound is NaN, since the negated <= is
        // then true.
        return !(this.b <= this.e);
    }

    public boolean equals(@Nullable Object obj) {
        return (obj instanceof b_2) && ((isEmpty() && ((b_2) obj).isEmpty()) || (this.b == ((b_2) obj).b && this.e == ((b_2) obj).e));
    }

    public int hashCode() {
        // Empty ranges all hash to -1, which matches equals treating them as equal.
        return isEmpty() ? -1 : (Float.valueOf(this.b).hashCode() * 31) + Float.valueOf(this.e).hashCode();
    }

    @Override // java.lang.Object
    @NotNull
    public String toString() {
        return this.b + ".." + this.e;
    }
}
