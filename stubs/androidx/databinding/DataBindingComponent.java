package androidx.databinding;

/**
 * Stands in for the DataBindingComponent interface that the data-binding processor generates for
 * an app. This app declares no instance binding adapters, so the component has no getters.
 */
public interface DataBindingComponent {
}
