package crc6412f988ff874dbcb4;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the Java peer of a C# library's RecyclerView, which no registry serves: a
 * RecyclerView with the constructors that its subclasses call.
 */
public class MvxRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public MvxRecyclerView(Context context) {
        super(context);
    }

    public MvxRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MvxRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
