/*
 * Actuator entry keyed by index that holds its command steps, kept sorted by order, and an
 * optional array of condition strings.
 */
package ir.soldetia.soldetiaMech.module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EcuActuatorModel implements Serializable {

    private static final long serialVersionUID = 8673113014549465692L;

    private List<EcuActuatorCommandModel> commands = new ArrayList<>();
    private String index;
    private String[] conditions;

    public EcuActuatorModel() {

    }

    public EcuActuatorModel(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

    public String[] getConditions() {
        return conditions;
    }

    /**
     * Replaces any earlier conditions: "A,B" gives ["A", "B"].
     */
    public void addConditions(String conditions) {
        this.conditions = conditions.split(",");
    }

    public void addCommand(EcuActuatorCommandModel command) {
        commands.add(command);
        // Sorting after each insert keeps commands ordered by order; the sort is stable, so steps
        // with equal order keep their insertion order.
        Collections.sort(commands);
    }

    public int getCommandSize() {
        return commands.size();
    }

    public EcuActuatorCommandModel getCommandByIndex(int index) {
        // Only the upper bound is checked; an index at or past the size returns null.
        if (index < commands.size())
            return commands.get(index);
        return null;
    }
}
