package ir.soldetia.soldetiaMech.frag.fragnav;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

/**
 * Keeps one stack of fragments per tab in a single container. Only the top fragment of the
 * selected tab is attached; the others stay in the FragmentManager detached, so they keep their
 * state but not their views. A tab's root comes from the RootFragmentListener the first time the
 * tab is shown. Every change is committed at once, so getCurrentFrag reflects it right away.
 */
public class FragNavController {
    private static final String EXTRA_SELECTED_TAB = FragNavController.class.getName() + ":selected_tab";
    private static final String EXTRA_STACK = FragNavController.class.getName() + ":stack_";

    public enum TransactionType {
        PUSH,
        POP
    }

    public interface TransactionListener {
        void onTabTransaction(Fragment fragment, int index);

        void onFragmentTransaction(Fragment fragment, TransactionType transactionType);
    }

    public interface RootFragmentListener {
        Fragment getRootFragment(int index);
    }

    private final FragmentManager fragmentManager;
    private final int containerId;
    private final TransactionListener transactionListener;
    private final RootFragmentListener rootFragmentListener;
    private final List<Stack<Fragment>> stacks = new ArrayList<>();
    private int selectedTab = -1;

    private FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        transactionListener = builder.transactionListener;
        rootFragmentListener = builder.rootFragmentListener;
        for (int i = 0; i < builder.numberOfTabs; i++)
            stacks.add(new Stack<>());
        restore(builder.savedInstanceState);
    }

    public static Builder newBuilder(@Nullable Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    /**
     * Shows the top of the given tab's stack, creating its root first if the tab is still empty.
     * Switching to the tab already shown does nothing.
     */
    public void switchTab(int index) {
        Stack<Fragment> stack = stacks.get(index);
        if (index == selectedTab && !stack.isEmpty())
            return;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = getCurrentFrag();
        if (current != null)
            transaction.detach(current);
        if (stack.isEmpty()) {
            Fragment root = rootFragmentListener.getRootFragment(index);
            transaction.add(containerId, root, newTag());
            stack.push(root);
        } else {
            transaction.attach(stack.peek());
        }
        selectedTab = index;
        commit(transaction);
        if (transactionListener != null)
            transactionListener.onTabTransaction(getCurrentFrag(), index);
    }

    public void pushFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = getCurrentFrag();
        if (current != null)
            transaction.detach(current);
        transaction.add(containerId, fragment, newTag());
        stacks.get(selectedTab).push(fragment);
        commit(transaction);
        if (transactionListener != null)
            transactionListener.onFragmentTransaction(fragment, TransactionType.PUSH);
    }

    /**
     * Removes the top fragment of the current tab and shows the one under it. A tab's root is
     * never popped.
     */
    public void popFragment() {
        if (isRootFragment())
            return;
        Stack<Fragment> stack = stacks.get(selectedTab);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(stack.pop());
        transaction.attach(stack.peek());
        commit(transaction);
        if (transactionListener != null)
            transactionListener.onFragmentTransaction(stack.peek(), TransactionType.POP);
    }

    /**
     * Removes every fragment above the current tab's root and shows the root.
     */
    public void clearStack() {
        if (isRootFragment())
            return;
        Stack<Fragment> stack = stacks.get(selectedTab);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (stack.size() > 1)
            transaction.remove(stack.pop());
        transaction.attach(stack.peek());
        commit(transaction);
        if (transactionListener != null)
            transactionListener.onFragmentTransaction(stack.peek(), TransactionType.POP);
    }

    /**
     * True when the current tab shows its root, or no tab has been shown yet.
     */
    public boolean isRootFragment() {
        return selectedTab < 0 || stacks.get(selectedTab).size() <= 1;
    }

    @Nullable
    public Fragment getCurrentFrag() {
        if (selectedTab < 0 || stacks.get(selectedTab).isEmpty())
            return null;
        return stacks.get(selectedTab).peek();
    }

    /**
     * Saves the selected tab and the tags of each tab's fragments, so a controller built from
     * this state finds the fragments the FragmentManager restores.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_SELECTED_TAB, selectedTab);
        for (int i = 0; i < stacks.size(); i++) {
            ArrayList<String> tags = new ArrayList<>();
            for (Fragment fragment : stacks.get(i))
                tags.add(fragment.getTag());
            outState.putStringArrayList(EXTRA_STACK + i, tags);
        }
    }

    private void restore(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        selectedTab = savedInstanceState.getInt(EXTRA_SELECTED_TAB, -1);
        for (int i = 0; i < stacks.size(); i++) {
            ArrayList<String> tags = savedInstanceState.getStringArrayList(EXTRA_STACK + i);
            if (tags == null)
                continue;
            for (String tag : tags) {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null)
                    stacks.get(i).push(fragment);
            }
        }
    }

    private String newTag() {
        return UUID.randomUUID().toString();
    }

    /**
     * Connection callbacks may change tabs while the activity is stopped and its state already
     * saved; the change is still applied at once rather than throwing.
     */
    private void commit(FragmentTransaction transaction) {
        transaction.commitNowAllowingStateLoss();
    }

    public static class Builder {
        private final Bundle savedInstanceState;
        private final FragmentManager fragmentManager;
        private final int containerId;
        private TransactionListener transactionListener;
        private RootFragmentListener rootFragmentListener;
        private int numberOfTabs;

        private Builder(@Nullable Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder transactionListener(TransactionListener transactionListener) {
            this.transactionListener = transactionListener;
            return this;
        }

        public Builder rootFragmentListener(RootFragmentListener rootFragmentListener, int numberOfTabs) {
            this.rootFragmentListener = rootFragmentListener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        public FragNavController build() {
            return new FragNavController(this);
        }
    }
}
