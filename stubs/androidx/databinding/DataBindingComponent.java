// Stands in for androidx.databinding.DataBindingComponent, which the data-binding compiler generates
// for the Android data-binding runtime (not served in any registry here). The project has no
// instance binding adapters, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
