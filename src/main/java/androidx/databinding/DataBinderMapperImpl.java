/*
 * The constructor adds one freshly made app mapper to the merged mapper, and nothing else is added
 * or overridden here.
 */
package androidx.databinding;

/**
 * Written by the data binding compiler in a Gradle build; DataBindingUtil loads it by this name.
 * It hands every lookup to the app's mapper, which collects the library mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.dortedex.avhs.DataBinderMapperImpl());
    }
}
