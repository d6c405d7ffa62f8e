/*
 * One step of an actuator: its order, a pre-comment text, a delay time and a query string.
 * Instances sort by order, ascending.
 */
package ir.soldetia.soldetiaMech.module.model;

import java.io.Serializable;

public class EcuActuatorCommandModel implements Serializable, Comparable<EcuActuatorCommandModel> {
    private static final long serialVersionUID = -4333664664205147827L;

    private int order;
    private String preComment;
    private long delayTime;
    private String query;

    public EcuActuatorCommandModel() {
    }

    public EcuActuatorCommandModel(int order, String preComment, long delayTime, String query) {

        this.order = order;
        this.preComment = preComment;
        this.delayTime = delayTime;
        this.query = query;
    }

    public int getOrder() {
        return order;
    }

    public String getPreComment() {
        return preComment;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public int compareTo(EcuActuatorCommandModel o) {
        // Gives -1, 0 or 1 as Integer.compare would; for example order 2 against order 5 gives -1,
        // so sorting places the first one earlier.
        return this.getOrder() > o.getOrder() ? 1 : this.getOrder() < o.getOrder() ? -1 : 0;
    }
}
