// Stands in for androidx.databinding.DataBindingComponent, which the data-binding compiler generates per app.
package androidx.databinding;

/**
 * The app's layouts declare no binding adapters, so the interface has no members.
 */
public interface DataBindingComponent {
}
