/*
 * Tests PayConfigParser's category list and its operator lookup by phone number. The parser is a
 * singleton, and setUp parses the config again so each test starts from the same parsed state. The
 * first test changes the installed apps and the SIM state through Robolectric shadows and watches
 * the list grow.
 */
package com.elvedor.android.protocol.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import com.elvedor.android.protocol.pay.configs.Category;
import com.elvedor.android.protocol.pay.configs.Channel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayConfigParserTest {
    private final PayConfigParser parser = PayConfigParser.getInstance();

    @Before
    public void setUp() {
        parser.parseConfigJson("");
    }

    /**
     * Collects the codes of the categories the parser currently offers, in the parser's order, so
     * whole lists can be compared.
     */
    private List<String> codes() {
        List<String> codes = new ArrayList<>();
        for (Category category : parser.getValidateCategories()) {
            codes.add(category.code);
        }
        return codes;
    }

    @Test
    public void categoriesFollowTheFlowSkipMissingAppsAndSimAndPutTheLastFirst() {
        assertEquals(List.of("6", "3"), codes()); // no WeChat app, no SIM card
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm makes the category that needs that app appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // A ready SIM with operator 46001 and the installed app together add 11 and 5 after the
        // base pair.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("46001");
        assertEquals(List.of("6", "3", "11", "5"), codes());
        // Marking 11 as last used moves it to the front while the rest keep their order: [6, 3,
        // 11, 5] becomes [11, 6, 3, 5].
        parser.setLastPayCategory("11");
        assertEquals(List.of("11", "6", "3", "5"), codes());
    }

    @Test
    public void operatorAndPhoneChannelByNumber() {
        // Parallel arrays: index i gives a number, its operator code, operator name and pay id.
        // The last number has no known prefix and yields -1, 未知 and no channel.
        String[] numbers = {"13800138000", "13000000000", "13300000000", "12000000000"};
        String[] names = {"移动支付", "联通支付", "电信支付", "未知"};
        int[] operators = {46000, 46001, 46003, -1};
        String[] payIds = {"501", "502", "503", null};
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(operators[i], parser.getSimOperatorByNumber(numbers[i]));
            assertEquals(names[i], parser.getOperatorNameByType(operators[i]));
            Channel channel = parser.getSellphonePayChannel(numbers[i]);
            // getSellphonePayChannel may return null, which is compared as a null payId.
            assertEquals(payIds[i], channel == null ? null : channel.payId);
        }
    }
}
