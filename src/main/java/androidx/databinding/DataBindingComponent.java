package androidx.databinding;

/**
 * Written by the data binding compiler: one getter per binding adapter class with instance
 * methods. The app's adapters (ImageViewBindingAdapters) are static, so it has none.
 */
public interface DataBindingComponent {
}
