/*
 * Holds three fixed composable lambdas, each showing one localized string as the label of a
 * paywall dropdown menu item.
 */
package paywall

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talrevex.fontify.R

/**
 * Contents of the dropdown menu items of the paywall sheet.
 */
internal object PaywallMenuItems {
    /**
     * Created once with the object, so callers reuse the same lambda instance on each composition.
     */
    val restorePurchaseItem: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.purchases_help_restore_purchase))
    }

    val termsOfUseItem: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.purchases_help_terms_of_use))
    }

    val privacyPolicyItem: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.settings_item_privacy_policy))
    }
}
