package com.lanriren.wristsmoniter.activity;

import static com.lanriren.wristsmoniter.StandIn.waitFor;
import static com.lanriren.wristsmoniter.activity.LoginActivityTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.support.v4.view.ViewPager;

import com.lanriren.wristsmoniter.R;
import com.lanriren.wristsmoniter.StandIn;
import com.lanriren.wristsmoniter.data.AppSpData;
import com.lanriren.wristsmoniter.data.BasicRegInfo;

/** The address chosen on the register page's wheels is what registration sends. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

	@Before
	public void setUp() throws Exception {
		StandIn.reset();
		AppSpData.setBasicRegInfo(RuntimeEnvironment.getApplication(), new BasicRegInfo("zhaoliu", "abc123", "13900000009"));
	}

	@Test
	public void chosenAddressIsWhatRegistrationSends() throws Exception {
		RegisterMainActivity reg = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
		((ViewPager) reg.findViewById(R.id.register_main_fragment)).setCurrentItem(2);
		reg.findViewById(R.id.editText_main_address).performClick();
		AddressActivity address = next(reg, AddressActivity.class);
		assertArrayEquals(new String[] { "北京市", "广东省", "浙江省", "江苏省" }, address.mProvinces);

		address.mProvince.setCurrentItem(2);
		assertArrayEquals(new String[] { "杭州市", "宁波市" }, address.mCities);
		assertArrayEquals(new String[] { "西湖区", "上城区", "滨江区" }, address.mDistricts);
		address.mCity.setCurrentItem(1);
		assertArrayEquals(new String[] { "海曙区", "江北区", "鄞州区" }, address.mDistricts);
		address.mDistrict.setCurrentItem(2);
		address.findViewById(R.id.btn_confirm).performClick();
		assertTrue(address.isFinishing());

		reg.findViewById(R.id.mMyPressView_main_register).performClick();
		waitFor(() -> ShadowToast.showedToast("注册成功"));
		JSONObject user = new JSONObject(StandIn.get(StandIn.HOST + "/user/login?username=zhaoliu&password=abc123"));
		JSONObject a = user.getJSONObject("data").getJSONObject("address");
		assertEquals("浙江省 宁波市 鄞州区", a.getString("province") + " " + a.getString("city") + " " + a.getString("district"));
	}
}
