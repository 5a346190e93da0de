// The data-binding compiler normally generates this class for the app: DataBindingUtil looks it up by this name.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    // Bindings of the app's layouts resolve through the app package's own mapper.
    addMapper(new jp.co.evdaria.ghostcalldx.DataBinderMapperImpl());
  }
}
