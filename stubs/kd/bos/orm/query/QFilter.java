package kd.bos.orm.query;

/**
 * Stand-in for the host platform's query filter, written from this project's calls: a property
 * equal to a value.
 */
public class QFilter {

    private final String property;

    private final Object value;

    /**
     * The cp argument is dropped in this stub, so every filter tests equality, unlike the
     * platform's QFilter, which applies the given operator.
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }
}
