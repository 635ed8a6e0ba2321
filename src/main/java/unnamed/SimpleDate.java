/*
 * Holds a year, month and day as plain ints and compares them by value. A default instance is year
 * 2017, month 0, day 1, and no range checks are made. day has no setter, so it can only be set
 * through the constructor.
 */
package unnamed;

/**
 * 代表简单的Date
 */
public class SimpleDate {

    private int year = 2017;
    private int month = 0;
    private int day = 1;

    public SimpleDate() {
    }

    public SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class check means an instance of a subclass never equals a SimpleDate, even
        // with the same fields.
        if (obj == null || SimpleDate.class != obj.getClass()) {
            return false;
        }
        SimpleDate that = (SimpleDate) obj;
        if (year != that.year) {
            return false;
        }
        if (month != that.month) {
            return false;
        }
        if (day != that.day) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: the default 2017/0/1 hashes to (2017 * 31 + 0) * 31 + 1 = 1938338.
        int result = year;
        result = 31 * result + month;
        result = 31 * result + day;
        return result;
    }
}
