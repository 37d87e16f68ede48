package androidx.databinding;

/**
 * The app-side mapper that DataBindingUtil creates: merges this app's mapper (and, through its
 * dependencies, the base adapters' one).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.vellerex.italk.DataBinderMapperImpl());
  }
}
