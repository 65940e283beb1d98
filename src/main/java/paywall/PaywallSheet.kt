/*
 * Presents a subscription paywall as a bottom sheet whose whole body is Compose content hosted in
 * a ComposeView from the inflated layout. onCreateView inflates that layout first. onViewCreated
 * then expands the sheet, asks SubscriptionViewModel to fetch offerings and sets the content,
 * which observes the offerings LiveData and shows a loading indicator until periodic packages
 * arrive. The selected package, the loading flag and the help menu's visibility are remembered
 * Compose state shared by the package list, the purchase button, the cancellation link and the
 * help menu. Purchases and restores report back through callbacks that clear the loading flag and
 * then either close the sheet or show an error.
 */
package paywall

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.lightColors
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.talrevex.ankit.views.WebviewActivity
import com.talrevex.fontify.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.purchaseWith
import paywall.buttons.CloseButton
import components.HighlightItem
import components.LoadingIndicator
import components.PackageItem
import components.PrimaryButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.time.Duration
import theme.bodyFont
import theme.captionFont
import theme.headlineFont
import util.showError

/**
 * Bottom-sheet fragment whose content relies on the layout from onCreateView containing a view
 * with id paywall_compose_view, because onViewCreated assigns the lookup result straight to a
 * non-null lateinit property.
 */
class PaywallSheet : BottomSheetDialogFragment() {
    companion object {
        /**
         * Builds a fresh sheet on every call and shows it under the tag "PaywallSheet"; when the
         * activity is null the ?. chain stops and nothing is shown.
         */
        fun show(from: FragmentActivity?) {
            val paywallSheet = PaywallSheet()
            from?.supportFragmentManager?.let { paywallSheet.show(it, "PaywallSheet") }
        }
    }

    /**
     * Pairs a string resource id with the icon drawn beside that text in a HighlightItem row.
     */
    data class Highlight(val textRes: Int, val icon: ImageVector)

    /**
     * The list order is the order in which the highlight rows appear in the scrolling section, one
     * row per entry.
     */
    val highlights = listOf(
        Highlight(R.string.purchases_highlight_1, Icons.Filled.Star),
        Highlight(R.string.purchases_highlight_2, Icons.Filled.Clear),
        Highlight(R.string.purchases_highlight_3, Icons.Filled.Favorite)
    )

    /**
     * Assigned in onViewCreated; because it is lateinit, reading it before that point throws
     * instead of returning null.
     */
    lateinit var composeView: ComposeView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        // Starts the load that later fills offeringsLiveData; the content below reads that
        // LiveData and keeps showing the spinner until it delivers at least one package with a
        // period.
        SubscriptionViewModel.instance.fetchOfferings()
        val colors = lightColors(primary = Color(0xFF00D7FF))
        // The view comes from the layout that onCreateView inflated, which the fragment always
        // creates before calling onViewCreated.
        composeView = view.findViewById(R.id.paywall_compose_view)

        // The content below recomposes whenever the observed offerings or any of the remembered
        // states it reads change, so every value derived inside it is recomputed on those passes.
        composeView.setContent {
            MaterialTheme(colors = colors) {
                // Observe Offerings
                val offerings by SubscriptionViewModel.instance.offeringsLiveData.observeAsState()
                // Flags and derived state
                val selectedPackage = remember { mutableStateOf<Package?>(null) }
                // True while a restore or a purchase is in flight; it drives PrimaryButton's
                // loading state and is set back to false in every callback path shown below.
                val isLoading = remember { mutableStateOf(false) }
                // Controls the help DropdownMenu: the help button toggles it, the cancellation
                // text sets it to true, and each menu item or an outside dismiss sets it to false.
                val showMenu = remember { mutableStateOf(false) }
                // This assignment runs each time this block recomposes, for example when offerings
                // change. It sets the selection to the package whose product id equals the
                // hard-coded id, or to null while offerings are not loaded or when no package has
                // that id.
                selectedPackage.value = offerings?.current?.availablePackages
                    ?.firstOrNull { p -> p.product.id == "fontify_17_99_1y_1w0:fontify-17-99-1y-1w0" }

                // The interop connection passes leftover scroll deltas from the inner vertical
                // scroll to the BottomSheetBehavior, so the sheet can still be dragged from its
                // scrolled content.
                Surface(modifier = Modifier.nestedScroll(rememberNestedScrollInteropConnection())) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        // Header row: the app name with a gradient "PRO" badge on the left, and
                        // the help and close buttons on the right.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    stringResource(R.string.app_name),
                                    color = Color.Black,
                                    fontSize = 24.sp,
                                    fontFamily = headlineFont
                                )
                                Text(
                                    "PRO",
                                    modifier = Modifier
                                        .background(
                                            Brush.linearGradient(
                                                listOf(
                                                    colorResource(R.color.colorAccent),
                                                    colorResource(R.color.colorPrimary)
                                                )
                                            ),
                                            RoundedCornerShape(8.dp)
                                        )
                                        .padding(4.dp),
                                    color = Color.Black,
                                    fontSize = 20.sp,
                                    fontFamily = headlineFont
                                )
                            }
                            // Takes all the free width in the row, so the help button and the
                            // close button sit at its end.
                            Spacer(Modifier.weight(1f))
                            // The DropdownMenu declared inside this button's content is anchored
                            // to the button and opens below it.
                            TextButton(onClick = { showMenu.value = !showMenu.value }) {
                                Text(stringResource(R.string.purchases_help), color = Color.Black)
                                // help menu: restore, terms of use, privacy policy
                                DropdownMenu(
                                    expanded = showMenu.value,
                                    onDismissRequest = { showMenu.value = false }
                                ) {
                                    // Restore closes the menu and turns on the loading state, then
                                    // asks SubscriptionViewModel to restore. Its callback gets
                                    // null on success or an error whose message is shown, and
                                    // either way it turns the loading state off first.
                                    DropdownMenuItem(onClick = {
                                        showMenu.value = false
                                        isLoading.value = true
                                        SubscriptionViewModel.instance.restorePurchases { error ->
                                            isLoading.value = false
                                            if (error == null) {
                                                // On success a dialog confirms the restore; its
                                                // dismiss listener also closes the paywall, whether
                                                // the user taps OK or dismisses the dialog another
                                                // way.
                                                AlertDialog.Builder(context)
                                                    .setTitle(R.string.purchases_help_restore_purchase_success)
                                                    .setPositiveButton(android.R.string.ok) { _, _ -> }
                                                    .setOnDismissListener { dismiss() }.show()
                                            } else {
                                                // context is the fragment's current context, passed
                                                // to showError together with the restore error's
                                                // message.
                                                showError(context, error.message)
                                            }
                                        }
                                    }) {
                                        PaywallMenuItems.restorePurchaseItem(this)
                                    }
                                    // The terms and privacy items both close the menu and open
                                    // their page in WebviewActivity, titled with the matching
                                    // string resource and started from the host activity.
                                    DropdownMenuItem(onClick = {
                                        showMenu.value = false
                                        WebviewActivity.start(
                                            requireActivity(),
                                            "https://www.app.example/terms-and-conditions",
                                            getString(R.string.purchases_help_terms_of_use)
                                        )
                                    }) {
                                        PaywallMenuItems.termsOfUseItem(this)
                                    }
                                    DropdownMenuItem(onClick = {
                                        showMenu.value = false
                                        WebviewActivity.start(
                                            requireActivity(),
                                            "https://www.app.example/privacy-policy",
                                            getString(R.string.settings_item_privacy_policy)
                                        )
                                    }) {
                                        PaywallMenuItems.privacyPolicyItem(this)
                                    }
                                }
                            }
                            // Closes the sheet without buying or restoring anything.
                            CloseButton(onClick = { dismiss() })
                        }
                        Spacer(Modifier.height(16.dp))
                        Divider(color = colorResource(R.color.colorDivider), thickness = 0.5.dp)
                        // weight(1f) gives this column all the height left after the header and
                        // the purchase section, so the purchase controls stay at the bottom while
                        // the title and highlights scroll.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            Spacer(Modifier.height(16.dp))
                            Text(
                                stringResource(R.string.purchases_title),
                                color = Color.Black,
                                fontSize = 26.sp,
                                fontFamily = headlineFont
                            )
                            // Emits one HighlightItem per entry in highlights, resolving each text
                            // resource during composition.
                            for (highlight in highlights) {
                                HighlightItem(stringResource(highlight.textRes), highlight.icon)
                            }
                        }
                        Column(
                            modifier = Modifier
                                .padding(vertical = 8.dp)
                                .fillMaxWidth(),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // Keeps only packages whose product has an ISO 8601 billing period
                            // string; packages whose product has no period are never listed here.
                            val packages = offerings?.current?.availablePackages
                                ?.filter { p -> p.product.period?.iso8601 != null }
                            // A null offerings value, no current offering or an empty filtered
                            // list all take the else branch, so the spinner stays until at least
                            // one periodic package exists.
                            if ((packages?.size ?: 0) > 0) {
                                Column(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    packages?.forEach { pkg ->
                                        val cadenceText = when (pkg.packageType) {
                                            // Only MONTHLY and ANNUAL map to localized cadence
                                            // strings; any other package type gets the literal
                                            // label "Unknown".
                                            PackageType.MONTHLY -> stringResource(R.string.generic_month)
                                            PackageType.ANNUAL -> stringResource(R.string.generic_year)
                                            else -> "Unknown"
                                        }
                                        print(pkg)
                                        // Joins the store-formatted price and the cadence, so a
                                        // price of "$4.99" with a year string of "year" shows as
                                        // "$4.99 / year".
                                        val priceWithCadence = pkg.product.price.formatted + " / " + cadenceText
                                        val title = pkg.product.title
                                        // is selected package
                                        val isSelected = if (selectedPackage.value == null) {
                                            // With no selection, the package carrying the
                                            // hard-coded product id is drawn as selected, so it
                                            // looks chosen before any tap.
                                            pkg.product.id == "fontify_17_99_1y_1w0:fontify-17-99-1y-1w0"
                                        } else {
                                            // Once a package is selected, rows are matched by
                                            // package identifier rather than by product id.
                                            pkg.identifier == selectedPackage.value?.identifier
                                        }
                                        // select the package
                                        PackageItem(priceWithCadence, title, isSelected) {
                                            // Tapping a row stores its package; the savings line,
                                            // the purchase button and the trial text all read this
                                            // state.
                                            selectedPackage.value = pkg
                                        }
                                    }
                                }
                                // savings percentage if the yearly plan is selected and its price per month < monthly price
                                val selected = selectedPackage.value
                                if (selected != null) {
                                    // The savings line appears only when the selected package has
                                    // the hard-coded product id and a period measured in years.
                                    if (selected.product.id == "fontify_17_99_1y_1w0:fontify-17-99-1y-1w0"
                                        && selected.product.period?.unit == Period.Unit.YEAR
                                    ) {
                                        // Holds the yearly price spread over twelve months, in
                                        // micros; Long division drops the remainder, so 24,000,000
                                        // / 12 gives 2,000,000.
                                        val yearlyPrice = selected.product.price.amountMicros / 12
                                        // The comparison price comes from the first unfiltered
                                        // package in the current offering whose product id differs
                                        // from the hard-coded one and whose period unit is MONTH;
                                        // with no such package this is null.
                                        val monthlyPrice = offerings?.current?.availablePackages?.firstOrNull { p ->
                                            "fontify_17_99_1y_1w0:fontify-17-99-1y-1w0" != p.product.id
                                                    && p.product.period?.unit == Period.Unit.MONTH
                                        }?.product?.price?.amountMicros
                                        // The savings line is hidden when there is no monthly
                                        // price or when the per-month yearly price is not lower
                                        // than it.
                                        if (monthlyPrice != null && yearlyPrice < monthlyPrice) {
                                            // Percentage rounded down by Long division: a monthly
                                            // 4,000,000 against 2,000,000 gives 50, and a monthly
                                            // 3,000,000 against 2,000,000 gives 33.
                                            val savings =
                                                ((monthlyPrice - yearlyPrice) * 100 / monthlyPrice).toInt()
                                            Text(
                                                stringResource(R.string.purchases_saving, "$savings%"),
                                                modifier = Modifier.fillMaxWidth(),
                                                color = Color.Black,
                                                fontSize = 14.sp,
                                                fontFamily = bodyFont,
                                                style = TextStyle(textAlign = TextAlign.Center)
                                            )
                                        }
                                    }
                                }

                                // purchase button, with the free trial offer when there is one
                                PrimaryButton(
                                    text = stringResource(R.string.purchases_cta),
                                    isLoading = isLoading.value,
                                    enabled = true,
                                    onClick = {
                                        selectedPackage.value?.let { pkg ->
                                            isLoading.value = true
                                            // With no selected package the click does nothing.
                                            // When the product offers a free-trial subscription
                                            // option, the purchase is built from that option so
                                            // the trial applies; otherwise it is built from the
                                            // package itself.
                                            val trialOption = pkg.product.subscriptionOptions?.freeTrial
                                            val purchaseParams = if (trialOption != null) {
                                                PurchaseParams.Builder(requireActivity(), trialOption).build()
                                            } else {
                                                PurchaseParams.Builder(requireActivity(), pkg).build()
                                            }
                                            // The first lambda handles a failed purchase and the
                                            // second a completed one; both turn off the loading
                                            // state before doing anything else.
                                            Purchases.sharedInstance.purchaseWith(
                                                purchaseParams,
                                                { error, isCancelled ->
                                                    isLoading.value = false
                                                    // A purchase the user cancelled only clears the
                                                    // loading state; any other error shows its message.
                                                    if (!isCancelled) {
                                                        showError(context, error.message)
                                                    }
                                                },
                                                { _, _ ->
                                                    isLoading.value = false
                                                    // A completed purchase closes the paywall.
                                                    dismiss()
                                                }
                                            )
                                        }
                                    }
                                )
                                // Three spans share the 14sp body font: the cancellation text in
                                // black, then a space and the help text in the accent colour. The
                                // click handler ignores the tapped offset, so a tap anywhere on
                                // the text opens the menu.
                                val cancellationText = buildAnnotatedString {
                                    withStyle(
                                        SpanStyle(color = Color.Black, fontSize = 14.sp, fontFamily = bodyFont)
                                    ) {
                                        append(stringResource(R.string.purchases_cancellation))
                                    }
                                    withStyle(
                                        SpanStyle(
                                            color = colorResource(R.color.colorAccent),
                                            fontSize = 14.sp,
                                            fontFamily = bodyFont
                                        )
                                    ) {
                                        append(" ")
                                    }
                                    withStyle(
                                        SpanStyle(
                                            color = colorResource(R.color.colorAccent),
                                            fontSize = 14.sp,
                                            fontFamily = bodyFont
                                        )
                                    ) {
                                        append(stringResource(R.string.purchases_cancellation_help))
                                    }
                                }
                                // tapping the cancellation text opens the help menu
                                ClickableText(
                                    text = cancellationText,
                                    modifier = Modifier.fillMaxWidth(),
                                    style = TextStyle(textAlign = TextAlign.Center),
                                    onClick = { showMenu.value = true }
                                )
                                // trial end text
                                val trialSelected = selectedPackage.value
                                // The trial line is shown for any selected package, whether or not
                                // its product has a free trial.
                                if (trialSelected != null) {
                                    // The fallback date is today plus seven days in the device
                                    // time zone, formatted as day, short month name and four-digit
                                    // year in the default locale.
                                    val calendar = Calendar.getInstance()
                                    calendar.add(Calendar.DAY_OF_YEAR, 7)
                                    val date = calendar.time
                                    val formattedDate =
                                        SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date)
                                    // Null when the product has no free-trial option or when
                                    // Duration.parseIsoStringOrNull returns null for the period
                                    // string. That parser handles days and smaller units only, so
                                    // periods given in weeks, months or years also give null.
                                    val trialPeriod = trialSelected.product.subscriptionOptions?.freeTrial
                                        ?.billingPeriod
                                        ?.iso8601
                                        ?.let { iso8601 ->
                                            Duration.parseIsoStringOrNull(iso8601)
                                        }
                                    // The string resource receives the parsed Duration when there
                                    // is one, and the formatted date otherwise.
                                    Text(
                                        stringResource(R.string.purchase_trial_end, trialPeriod ?: formattedDate),
                                        color = Color.Black,
                                        fontSize = 10.sp,
                                        fontFamily = captionFont
                                    )
                                }
                            } else {
                                // Centered spinner shown while no periodic packages are available,
                                // including before the offerings have loaded.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.CenterHorizontally)
                                        .padding(48.dp)
                                ) {
                                    LoadingIndicator()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the sheet layout without attaching it to the container; onViewCreated then looks up
     * the ComposeView inside it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.paywall_sheet, container, false)
}
