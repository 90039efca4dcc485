/*
 * Tells whether any makeup effect is currently selected by reading static MakeupStatus fields,
 * with -1 as the "nothing chosen" value.
 */
package com.obvivex.libmakeup.hint;

import com.obvivex.libmakeup.data.MakeupStatus.BlushStatus;
import com.obvivex.libmakeup.data.MakeupStatus.BrowStatus;
import com.obvivex.libmakeup.data.MakeupStatus.DeGlossStatus;
import com.obvivex.libmakeup.data.MakeupStatus.EarringStatus;
import com.obvivex.libmakeup.data.MakeupStatus.EyeContactStatus;
import com.obvivex.libmakeup.data.MakeupStatus.EyeLashStatus;
import com.obvivex.libmakeup.data.MakeupStatus.EyeLidStatus;
import com.obvivex.libmakeup.data.MakeupStatus.EyeLineStatus;
import com.obvivex.libmakeup.data.MakeupStatus.EyeShadowStatus;
import com.obvivex.libmakeup.data.MakeupStatus.EyewearStatus;
import com.obvivex.libmakeup.data.MakeupStatus.FoundationStatus;
import com.obvivex.libmakeup.data.MakeupStatus.HairColorStatus;
import com.obvivex.libmakeup.data.MakeupStatus.HatStatus;
import com.obvivex.libmakeup.data.MakeupStatus.LipStickStatus;
import com.obvivex.libmakeup.data.MakeupStatus.NecklaceStatus;
import com.obvivex.libmakeup.data.MakeupStatus.NoseShadowStatus;
import com.obvivex.libmakeup.data.MakeupStatus.RemovePouchStatus;
import com.obvivex.libmakeup.data.MakeupStatus.StereoFaceStatus;
import com.obvivex.libmakeup.data.MakeupStatus.WhiteToothStatus;
import com.obvivex.libmakeup.data.MakeupStatus.WigStatus;

public class MakeupStateChecker {

    /**
     * Returns true as soon as one checked field differs from -1, and false only when every listed
     * field is -1.
     */
    public static boolean hasAnyMakeup() {

        // Most categories are tested by selected position. Nose shadow, white tooth, de-gloss and
        // remove-pouch are tested by progress value instead. Of the wig fields, only the list
        // position is consulted here, and the theme is not part of the test.
        if (LipStickStatus.sCurSelectLipColorPos != -1 || BrowStatus.sCurSelectBrowPos != -1 ||
                EyeLineStatus.sCurSelectEyeLinePos != -1 || EyeShadowStatus.sCurSelectEyeShadowPos != -1 ||
                EyeLashStatus.sCurSelectEyeLashPos != -1 || FoundationStatus.sCurSelectFoundationPos != -1 ||
                EyeContactStatus.sCurSelectEyeContactPos != -1 || BlushStatus.sCurSelectBlushPos != -1 ||
                HairColorStatus.sCurSelectHairColorPos != -1 || StereoFaceStatus.sCurSelectStereoFacePos != -1 ||
                NoseShadowStatus.sCurNoseShadowProgress != -1 || WhiteToothStatus.sCurWhiteToothProgress != -1 ||
                DeGlossStatus.sCurDeGlossProgress != -1 || RemovePouchStatus.sCurRemovePouchProgress != -1
                || EyeLidStatus.sCurSelectEyelidPos != -1 || WigStatus.sCurSelectWigPos != -1 || EyewearStatus.sCurSelectEyewearPos != -1 ||
                HatStatus.sCurSelectHatPos != -1 || NecklaceStatus.sCurSelectNecklacePos != -1
                || EarringStatus.sCurSelectEarringPos != -1) {

            return true;
        }
        return false;
    }
}
