// Stand-in for androidx.databinding:viewbinding, which no registry reachable here serves:
// only what the binding classes in com.evlevia.eurojackpot.databinding call.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A binding of a layout's views; getRoot is the layout's root view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
