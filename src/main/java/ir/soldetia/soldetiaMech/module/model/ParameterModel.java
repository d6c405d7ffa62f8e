/*
 * Serializable settings bean for one displayed value: its data type, widget kind, gauge arc, range
 * limits, danger limits, scale, step and ratio. The plain getters and setters do no checking, and
 * three nested enums give the allowed type, widget and arc choices.
 */
package ir.soldetia.soldetiaMech.module.model;

import java.io.Serializable;

public class ParameterModel implements Serializable {

    private static final long serialVersionUID = 2858397403319749402L;
    private String index;
    private String unitId;
    private ParameterType type;
    private WidgetType widget;
    private GaugeAngle angle;
    /**
     * No constructor sets the numeric fields, so any that are never set stay 0, and ratio stays
     * 0.0f.
     */
    private int min;
    private int max;
    private int scale;
    private int step;
    /**
     * These are kept apart from min and max; no setter checks that they lie inside that range or
     * that min is below max.
     */
    private int minDanger;
    private int maxDanger;
    private float ratio;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public ParameterType getType() {
        return type;
    }

    public void setType(ParameterType type) {
        this.type = type;
    }

    public WidgetType getWidget() {
        return widget;
    }

    public void setWidget(WidgetType widget) {
        this.widget = widget;
    }

    public GaugeAngle getAngle() {
        return angle;
    }

    public void setAngle(GaugeAngle angle) {
        this.angle = angle;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getMinDanger() {
        return minDanger;
    }

    public void setMinDanger(int minDanger) {
        this.minDanger = minDanger;
    }

    public int getMaxDanger() {
        return maxDanger;
    }

    public void setMaxDanger(int maxDanger) {
        this.maxDanger = maxDanger;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Value kinds a parameter can be read as.
     */
    public enum ParameterType {
        TYPE_INTEGER,
        TYPE_FLOAT,
        TYPE_YES_NO,
        TYPE_HEX
    }

    /**
     * Ways a parameter can be drawn on screen.
     */
    public enum WidgetType {
        WIDGET_DIGITAL,
        WIDGET_ANALOG,
        WIDGET_STATE,
        WIDGET_TEXT
    }

    /**
     * Each arc stores its sweep and its start and end angles, and start minus end equals the
     * sweep: for ANGLE_270, 225 - (-45) = 270; for ANGLE_180, 180 - 0 = 180.
     */
    public enum GaugeAngle {
        ANGLE_270(270, 225, -45),
        ANGLE_180(180, 180, 0);

        private final int degree;
        private final int start;
        private final int end;

        /**
         * The constant list above supplies these three values; enum constructors cannot be called
         * from outside.
         */
        private GaugeAngle(int degree, int start, int end) {
            this.degree = degree;
            this.start = start;
            this.end = end;
        }

        public int getDegree() {
            return degree;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
