// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.style.expressions.Expression): style expressions as an operator and arguments.
package com.mapbox.mapboxsdk.style.expressions;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A style expression such as ["get", "name"]. The stand-in keeps the tree, and can evaluate the
 * feature-data operators (get, has, literal, concat, case, ==, >, all, to-boolean, to-number,
 * to-string) against one feature, which is what filters and image names need. Zoom and cluster
 * operators evaluate to null.
 */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public String getOperator() {
        return operator;
    }

    /** The expression as the JSON-like array the SDK sends to its renderer. */
    public Object[] toArray() {
        List<Object> array = new ArrayList<>();
        array.add(operator);
        for (Object argument : arguments)
            array.add(argument instanceof Expression ? ((Expression) argument).toArray() : argument);
        return array.toArray();
    }

    @Override
    public String toString() {
        return Arrays.deepToString(toArray());
    }

    /** A fixed value. */
    public static final class ExpressionLiteral extends Expression {
        private final Object value;

        public ExpressionLiteral(Object value) {
            super("literal", value);
            this.value = value;
        }

        public Object getValue() {
            return value;
        }
    }

    /** One zoom/value pair of an interpolation. */
    public static final class Stop {
        public final Object input;
        public final Object output;

        public Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }

    /** The curve of an interpolation. */
    public static final class Interpolator extends Expression {
        public Interpolator(String operator, Object... arguments) {
            super(operator, arguments);
        }
    }

    public static Expression literal(Object value) {
        return new ExpressionLiteral(value);
    }

    public static Expression literal(Number value) {
        return new ExpressionLiteral(value);
    }

    public static Expression literal(boolean value) {
        return new ExpressionLiteral(value);
    }

    public static Expression literal(String value) {
        return new ExpressionLiteral(value);
    }

    public static Expression get(String key) {
        return new Expression("get", literal(key));
    }

    public static Expression has(String key) {
        return new Expression("has", literal(key));
    }

    public static Expression accumulated() {
        return new Expression("accumulated");
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Expression sum(Expression... numbers) {
        return new Expression("+", (Object[]) numbers);
    }

    public static Expression concat(Expression... input) {
        return new Expression("concat", (Object[]) input);
    }

    /** Condition/output pairs followed by the fallback output. */
    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Expression eq(Expression compareOne, Expression compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression eq(Expression compareOne, boolean compareTwo) {
        return eq(compareOne, literal(compareTwo));
    }

    public static Expression eq(Expression compareOne, String compareTwo) {
        return eq(compareOne, literal(compareTwo));
    }

    public static Expression eq(Expression compareOne, Number compareTwo) {
        return eq(compareOne, literal(compareTwo));
    }

    public static Expression gt(Expression compareOne, Expression compareTwo) {
        return new Expression(">", compareOne, compareTwo);
    }

    public static Expression all(Expression... input) {
        return new Expression("all", (Object[]) input);
    }

    public static Expression toNumber(Expression input) {
        return new Expression("to-number", input);
    }

    public static Expression toBool(Expression input) {
        return new Expression("to-boolean", input);
    }

    public static Expression toString(Expression input) {
        return new Expression("to-string", input);
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Interpolator exponential(Number base) {
        return new Interpolator("exponential", literal(base));
    }

    public static Stop stop(Object stop, Object value) {
        return new Stop(stop, value);
    }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        List<Object> arguments = new ArrayList<>();
        arguments.add(interpolation);
        arguments.add(number);
        for (Stop stop : stops) {
            arguments.add(literal(stop.input));
            arguments.add(stop.output instanceof Expression ? stop.output : literal(stop.output));
        }
        return new Expression("interpolate", arguments.toArray());
    }

    /** Evaluates the expression for one feature: a String, Number, Boolean or null. */
    public Object evaluate(Feature feature) {
        // The SDK's own Expression has no such method, because its renderer evaluates expressions
        // in native code. In this stub, any operator not handled below, such as zoom, interpolate,
        // + or accumulated, gives null.
        switch (operator) {
            case "literal":
                return ((ExpressionLiteral) this).value;
            case "get": {
                JsonElement element = feature.getProperty(String.valueOf(arg(0, feature)));
                // A property that holds a JSON object or array gives null here. The style spec's
                // get returns that value instead.
                if (element == null || element.isJsonNull() || !element.isJsonPrimitive())
                    return null;
                JsonPrimitive primitive = element.getAsJsonPrimitive();
                return primitive.isBoolean() ? (Object) primitive.getAsBoolean()
                        : primitive.isNumber() ? (Object) primitive.getAsNumber().doubleValue() : primitive.getAsString();
            }
            case "has":
                return feature.hasProperty(String.valueOf(arg(0, feature)));
            case "concat": {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < arguments.length; i++) {
                    Object value = arg(i, feature);
                    text.append(value == null ? "" : value);
                }
                return text.toString();
            }
            case "case": {
                for (int i = 0; i + 1 < arguments.length; i += 2)
                    if (Boolean.TRUE.equals(arg(i, feature)))
                        return arg(i + 1, feature);
                return arguments.length % 2 == 1 ? arg(arguments.length - 1, feature) : null;
            }
            case "==": {
                Object one = arg(0, feature), two = arg(1, feature);
                if (one instanceof Number && two instanceof Number)
                    return ((Number) one).doubleValue() == ((Number) two).doubleValue();
                return one != null && one.equals(two);
            }
            case ">": {
                Object one = arg(0, feature), two = arg(1, feature);
                return one instanceof Number && two instanceof Number && ((Number) one).doubleValue() > ((Number) two).doubleValue();
            }
            case "all": {
                for (int i = 0; i < arguments.length; i++)
                    if (!Boolean.TRUE.equals(arg(i, feature)))
                        return false;
                return true;
            }
            case "to-boolean": {
                Object value = arg(0, feature);
                if (value instanceof Boolean)
                    return value;
                if (value instanceof Number)
                    return ((Number) value).doubleValue() != 0;
                return value != null && !"".equals(value);
            }
            case "to-number": {
                Object value = arg(0, feature);
                if (value instanceof Number)
                    return value;
                if (value instanceof Boolean)
                    return (Boolean) value ? 1.0 : 0.0;
                try {
                    // A string that cannot be read as a number gives 0.0 here. The style spec
                    // treats a failed to-number conversion as an error.
                    return value == null ? 0.0 : Double.valueOf(String.valueOf(value));
                } catch (NumberFormatException e) {
                    return 0.0;
                }
            }
            case "to-string": {
                Object value = arg(0, feature);
                return value == null ? "" : String.valueOf(value);
            }
            default:
                return null;
        }
    }

    private Object arg(int index, Feature feature) {
        Object argument = arguments[index];
        return argument instanceof Expression ? ((Expression) argument).evaluate(feature) : argument;
    }
}
