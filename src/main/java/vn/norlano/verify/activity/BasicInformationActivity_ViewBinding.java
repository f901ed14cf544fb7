/*
 * Wires a BasicInformationActivity to its layout. The constructor looks up each required view
 * under source and assigns the ones the activity declares as fields. It attaches a click listener
 * to seventeen views, and every listener forwards to the single target.onViewClicked, which must
 * tell them apart by the clicked view. The views that carry a listener are also kept in this
 * object's own fields, so unbind can later detach each listener and drop every reference. The
 * constructor must run on the UI thread, and unbind may run only once.
 */
package vn.norlano.verify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.norlano.R;

/**
 * Holds the bound activity plus one reference per clickable view; a non-null target means the
 * bindings are live.
 */
public class BasicInformationActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; being null afterwards is what makes a
   * second unbind call throw.
   */
  private BasicInformationActivity target;

  /**
   * Each *View field keeps a clicked view only so unbind can remove its listener; where the
   * activity has a matching field, it is the same object assigned there.
   */
  private View ageView;

  private View salaryView;

  private View genderView;

  /**
   * The *GroupView fields hold container views that are clickable but have no counterpart field on
   * the activity.
   */
  private View provinceGroupView;

  private View marriageView;

  private View ageGroupView;

  private View houseView;

  private View provinceView;

  private View submitView;

  private View workProvinceView;

  private View educationView;

  private View genderGroupView;

  private View marriageGroupView;

  private View houseGroupView;

  private View workProvinceGroupView;

  private View educationGroupView;

  private View salaryGroupView;

  /**
   * Views are bound in the order of the statements below. If an id is missing from source,
   * findRequiredView throws with the quoted description, and views bound before that point stay
   * assigned on the target.
   */
  @UiThread
  public BasicInformationActivity_ViewBinding(BasicInformationActivity target, View source) {
    this.target = target;

    // view is reused for every lookup, so each clickable view must be copied into its own field
    // before the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.activity_base_age, "field 'tvAge' and method 'onViewClicked'");
    // castView rejects a view that is not an EditText and names the field in its message; the same
    // object then goes to both the target field and ageView.
    target.tvAge = Utils.castView(view, R.id.activity_base_age, "field 'tvAge'", EditText.class);
    ageView = view;
    // The anonymous listener captures the constructor parameter target, not the field, so it keeps
    // the activity reachable until unbind removes it. DebouncingOnClickListener drops further
    // clicks until a reset it posts to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_gender, "field 'tvGender' and method 'onViewClicked'");
    target.tvGender = Utils.castView(view, R.id.activity_base_gender, "field 'tvGender'", EditText.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_marriage, "field 'tvMarriage' and method 'onViewClicked'");
    target.tvMarriage = Utils.castView(view, R.id.activity_base_marriage, "field 'tvMarriage'", EditText.class);
    marriageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_live_house, "field 'tvHouse' and method 'onViewClicked'");
    target.tvHouse = Utils.castView(view, R.id.activity_base_live_house, "field 'tvHouse'", EditText.class);
    houseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_live_province, "field 'tvProvince' and method 'onViewClicked'");
    target.tvProvince = Utils.castView(view, R.id.activity_base_live_province, "field 'tvProvince'", EditText.class);
    provinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // etAddress is only looked up and typed, with no listener, so it has no stored view and unbind
    // only nulls the activity field.
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.activity_base_live_address, "field 'etAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    // The submit control is cast to TextView, so any TextView subclass in the layout satisfies it;
    // its clicks go to the same onViewClicked as the inputs.
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // etFacebook and etZalo are plain inputs with no click handling, like workAddressEdit further
    // down.
    target.etFacebook = Utils.findRequiredViewAsType(source, R.id.et_facebook, "field 'etFacebook'", EditText.class);
    target.etZalo = Utils.findRequiredViewAsType(source, R.id.et_zalo, "field 'etZalo'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_base_work_province, "field 'workProvinceEdit' and method 'onViewClicked'");
    target.workProvinceEdit = Utils.castView(view, R.id.activity_base_work_province, "field 'workProvinceEdit'", EditText.class);
    workProvinceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.workAddressEdit = Utils.findRequiredViewAsType(source, R.id.activity_base_work_address, "field 'workAddressEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activity_base_work_education, "field 'educationEdit' and method 'onViewClicked'");
    target.educationEdit = Utils.castView(view, R.id.activity_base_work_education, "field 'educationEdit'", EditText.class);
    educationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_work_salary, "field 'salaryEdit' and method 'onViewClicked'");
    target.salaryEdit = Utils.castView(view, R.id.activity_base_work_salary, "field 'salaryEdit'", EditText.class);
    salaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // From here on only listeners are attached. The description names just the method, because
    // these group views are not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.activity_base_age_group, "method 'onViewClicked'");
    ageGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_gender_group, "method 'onViewClicked'");
    genderGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_marriage_group, "method 'onViewClicked'");
    marriageGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_live_house_group, "method 'onViewClicked'");
    houseGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_live_province_group, "method 'onViewClicked'");
    provinceGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_work_province_group, "method 'onViewClicked'");
    workProvinceGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_work_education_group, "method 'onViewClicked'");
    educationGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_base_work_salary_group, "method 'onViewClicked'");
    salaryGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BasicInformationActivity target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the field before the work below means any later call throws, even if this one fails
    // partway.
    this.target = null;

    // Thirteen activity fields are cleared, which covers every field the constructor assigned,
    // including the four inputs without listeners.
    target.tvAge = null;
    target.tvGender = null;
    target.tvMarriage = null;
    target.tvHouse = null;
    target.tvProvince = null;
    target.etAddress = null;
    target.btSubmit = null;
    target.etFacebook = null;
    target.etZalo = null;
    target.workProvinceEdit = null;
    target.workAddressEdit = null;
    target.educationEdit = null;
    target.salaryEdit = null;

    // Each listener is removed before its reference is dropped. The listener is what holds the
    // activity, so skipping setOnClickListener(null) would leave the activity reachable from the
    // view.
    ageView.setOnClickListener(null);
    ageView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    marriageView.setOnClickListener(null);
    marriageView = null;
    houseView.setOnClickListener(null);
    houseView = null;
    provinceView.setOnClickListener(null);
    provinceView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    workProvinceView.setOnClickListener(null);
    workProvinceView = null;
    educationView.setOnClickListener(null);
    educationView = null;
    salaryView.setOnClickListener(null);
    salaryView = null;
    // The eight group views get the same treatment, with no activity field to clear.
    ageGroupView.setOnClickListener(null);
    ageGroupView = null;
    genderGroupView.setOnClickListener(null);
    genderGroupView = null;
    marriageGroupView.setOnClickListener(null);
    marriageGroupView = null;
    houseGroupView.setOnClickListener(null);
    houseGroupView = null;
    provinceGroupView.setOnClickListener(null);
    provinceGroupView = null;
    workProvinceGroupView.setOnClickListener(null);
    workProvinceGroupView = null;
    educationGroupView.setOnClickListener(null);
    educationGroupView = null;
    salaryGroupView.setOnClickListener(null);
    salaryGroupView = null;
  }
}
