// Stand-in for android.databinding.DataBindingComponent of the data-binding runtime library
// (com.android.databinding:library), which no registry serves. The app only passes it around.
package android.databinding;

public interface DataBindingComponent {
}
