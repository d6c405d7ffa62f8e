package ir.soldetia.soldetiaMech.frag.fragnav;

import java.util.Stack;

/**
 * Stack of the tab indexes the user has visited, read when Back is pressed.
 */
public class FragmentHistory {
    private final Stack<Integer> stack = new Stack<>();

    public void push(int index) {
        stack.push(index);
    }

    /**
     * Returns the index taken off the top, or -1 when the history is already empty.
     */
    public int pop() {
        if (stack.isEmpty())
            return -1;
        return stack.pop();
    }

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void emptyStack() {
        stack.clear();
    }
}
