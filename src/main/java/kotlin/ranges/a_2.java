/*
 * Closed range of doubles with both ends included; emptiness, equality and hashing use the raw
 * bounds, and every empty range equals every other.
 */
package kotlin.ranges;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class a_2 implements ClosedFloatingPointRange<Double> {
    private final double b;
    private final double e;

    public a_2(double d, double d2) {
        this.b = d;
        this.e = d2;
    }

    public boolean a(double d) {
        // Both bounds are inclusive: for 1.0 to 2.0, 2.0 is inside, while a NaN argument fails
        // both comparisons and is never contained.
        return d >= this.b && d <= this.e;
    }

    @Override // kotlin.ranges.ClosedRange
    @NotNull
    public Double getEndInclusive() {
        return Double.valueOf(this.e);
    }

    @Override // kotlin.ranges.ClosedRange
    @NotNull
    public Double getStart() {
        return Double.valueOf(this.b);
    }

    @Override // kotlin.ranges.ClosedRange
    public boolean contains(Double d) {
        return a(d.doubleValue());
    }

    public boolean d(double d, double d2) {
        return d <= d2;
    }

    @Override // kotlin.ranges.ClosedFloatingPointRange
    public boolean lessThanOrEquals(Double d, Double d2) {
        return d(d.doubleValue(), d2.doubleValue());
    }

    @Override // kotlin.ranges.ClosedRange
    public boolean isEmpty() {
        // Written as a negated <= so that NaN bounds count as empty; 3.0 to 1.0 is also empty.
        return !(this.b <= this.e);
    }

    public boolean equals(@Nullable Object obj) {
        // Two empty ranges are equal whatever their bounds, so 3.0..1.0 equals 5.0..2.0; non-empty
        // ranges must match both bounds with ==.
        return (obj instanceof a_2) && ((isEmpty() && ((a_2) obj).isEmpty()) || (this.b == ((a_2) obj).b && this.e == ((a_2) obj).e));
    }

    public int hashCode() {
        return isEmpty() ? -1 : (Double.valueOf(this.b).hashCode() * 31) + Double.valueOf(this.e).hashCode();
    }

    @Override // java.lang.Object
    @NotNull
    public String toString() {
        return this.b + ".." + this.e;
    }
}
