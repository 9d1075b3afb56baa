/*
 * Half-open double range that includes its start and excludes its end, printed as start..<end;
 * empty ranges are equal to each other and hash to -1.
 */
package kotlin.ranges;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class e implements OpenEndRange<Double> {
    private final double b;
    private final double e;

    public e(double d, double d2) {
        this.b = d;
        this.e = d2;
    }

    private final boolean d(double d, double d2) {
        return d <= d2;
    }

    public boolean a(double d) {
        // For 1.0 to 2.0, 1.0 is inside but 2.0 is not.
        return d >= this.b && d < this.e;
    }

    @Override // kotlin.ranges.OpenEndRange
    @NotNull
    public Double getEndExclusive() {
        return Double.valueOf(this.e);
    }

    @Override // kotlin.ranges.OpenEndRange
    @NotNull
    public Double getStart() {
        return Double.valueOf(this.b);
    }

    @Override // kotlin.ranges.OpenEndRange
    public boolean contains(Double d) {
        return a(d.doubleValue());
    }

    @Override // kotlin.ranges.OpenEndRange
    public boolean isEmpty() {
        // Equal bounds give an empty range here, unlike a closed range, so 1.0..<1.0 holds
        // nothing; NaN bounds are empty too.
        return !(this.b < this.e);
    }

    public boolean equals(@Nullable Object obj) {
        return (obj instanceof e) && ((isEmpty() && ((e) obj).isEmpty()) || (this.b == ((e) obj).b && this.e == ((e) obj).e));
    }

    public int hashCode() {
        return isEmpty() ? -1 : (Double.valueOf(this.b).hashCode() * 31) + Double.valueOf(this.e).hashCode();
    }

    @Override // java.lang.Object
    @NotNull
    public String toString() {
        return this.b + "..<" + this.e;
    }
}
