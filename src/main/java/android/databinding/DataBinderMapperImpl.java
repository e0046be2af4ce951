/*
 * Maps the six listed layouts to their generated binding classes and turns binding variable ids
 * into names. getDataBinder checks the root view's tag against the exact string expected for the
 * requested layout id before building the binding, while getLayoutId goes the other way, from tag
 * string to layout id. Both switches repeat the same six tag strings, so a layout added to one
 * must also be added to the other and to the imports. convertBrIdToString reads a fixed name array
 * indexed by variable id.
 */
package android.databinding;

import com.galrero.pbmobile.databinding.PbActivityMyEligibilityBinding;
import com.galrero.pbmobile.databinding.PbEligibilityInadequecyInformDialogBinding;
import com.galrero.pbmobile.databinding.PbEligibilityNormalPromptDialogBinding;
import com.galrero.pbmobile.databinding.PbEligibilityRiskPromptDialogBinding;
import com.galrero.pbmobile.databinding.PbPersonalInfoBinding;
import com.galrero.pbmobile.databinding.PbPersonalInfoVerifyNameIdBinding;
import com.galrero.pbmobile.sdk.R;

class DataBinderMapperImpl extends DataBinderMapper {
  private static class InnerBrLookup {
    /**
     * The array index is the variable id, so id 0 gives "_all" and id 2 gives "content"; inserting
     * or reordering names shifts every later id's result.
     */
    static String[] variableNames = new String[] {
        "_all",
        "Presenter",
        "content",
        "dialogContent",
        "dialogHandler",
        "idcardinfo",
        "img_src",
        "isEditable",
        "presenter",
        "testBtn",
        "testDeadline",
        "testHint",
        "testResult",
        "userinfo"
    };
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = null;
    // There are 14 names, so ids 0 to 13 resolve, while a negative id or 14 and above return null
    // instead of throwing.
    if (localId >= 0 && localId < InnerBrLookup.variableNames.length) {
      tmpVal = InnerBrLookup.variableNames[localId];
    }
    return tmpVal;
  }

  @Override
  public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent component,
      android.view.View view, int layoutId) {
    // Each case reads the view's tag and compares it with one literal, so a view inflated from one
    // layout cannot be bound as another.
    switch(layoutId) {
      case R.layout.pb_activity_my_eligibility: {
        final Object tag = view.getTag();
        // A missing tag throws RuntimeException, while a present but different tag throws
        // IllegalArgumentException; for example, "layout/pb_personal_info_1" is rejected for
        // pb_personal_info because only the "_0" string is accepted.
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/pb_activity_my_eligibility_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for pb_activity_my_eligibility is invalid. Received: " + tag);
        }
        return new PbActivityMyEligibilityBinding(component, view);
      }
      case R.layout.pb_eligibility_inadequecy_inform_dialog: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/pb_eligibility_inadequecy_inform_dialog_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for pb_eligibility_inadequecy_inform_dialog is invalid. Received: " + tag);
        }
        return new PbEligibilityInadequecyInformDialogBinding(component, view);
      }
      case R.layout.pb_eligibility_normal_prompt_dialog: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/pb_eligibility_normal_prompt_dialog_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for pb_eligibility_normal_prompt_dialog is invalid. Received: " + tag);
        }
        return new PbEligibilityNormalPromptDialogBinding(component, view);
      }
      case R.layout.pb_eligibility_risk_prompt_dialog: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/pb_eligibility_risk_prompt_dialog_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for pb_eligibility_risk_prompt_dialog is invalid. Received: " + tag);
        }
        return new PbEligibilityRiskPromptDialogBinding(component, view);
      }
      case R.layout.pb_personal_info: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/pb_personal_info_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for pb_personal_info is invalid. Received: " + tag);
        }
        return new PbPersonalInfoBinding(component, view);
      }
      case R.layout.pb_personal_info_verify_name_id: {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if(!"layout/pb_personal_info_verify_name_id_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for pb_personal_info_verify_name_id is invalid. Received: " + tag);
        }
        return new PbPersonalInfoVerifyNameIdBinding(component, view);
      }
    }
    // Layout ids outside the six cases reach here and yield null, not an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent component,
      android.view.View[] views, int layoutId) {
    // Returns null for every layout id, so no binding is built here from a view array.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Switching on a null String would throw NullPointerException, so a null tag returns 0 before
    // the switch.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/pb_personal_info_0":
        return R.layout.pb_personal_info;
      case "layout/pb_activity_my_eligibility_0":
        return R.layout.pb_activity_my_eligibility;
      case "layout/pb_eligibility_normal_prompt_dialog_0":
        return R.layout.pb_eligibility_normal_prompt_dialog;
      case "layout/pb_eligibility_risk_prompt_dialog_0":
        return R.layout.pb_eligibility_risk_prompt_dialog;
      case "layout/pb_eligibility_inadequecy_inform_dialog_0":
        return R.layout.pb_eligibility_inadequecy_inform_dialog;
      case "layout/pb_personal_info_verify_name_id_0":
        return R.layout.pb_personal_info_verify_name_id;
      // An unrecognised tag gives the same 0 result as a null one.
      default:
        break;
    }
    return 0;
  }
}
