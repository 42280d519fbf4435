// Stand-in for the DataBindingComponent interface the binding compiler generates for an app: the
// app declares no binding adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
