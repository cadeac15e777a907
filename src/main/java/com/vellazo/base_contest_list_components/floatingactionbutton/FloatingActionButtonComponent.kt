/*
 * Shows a round floating action button labelled "+" that starts contest creation. A tap reads
 * sign-in state and the allowed contest type configuration from the view model. Signed-out users
 * go to sign-in. A single allowed type navigates straight to that screen, and Both opens an
 * options dialog. The dialog's visibility is remembered local state shared by the tap handler and
 * the three dialog callbacks, and each callback closes it.
 */
package com.vellazo.base_contest_list_components.floatingactionbutton

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.vellazo.common.style_guide.LucraStyleGuide
import com.vellazo.core.designsystem.component.dialog.CreateContestOptionsDialog
import com.vellazo.core.designsystem.theme.Bright_Orange
import com.vellazo.core.designsystem.theme.ColorType
import com.vellazo.core.designsystem.theme.getColor
import com.vellazo.core.designsystem.theme.h1Font
import com.vellazo.core.designsystem.theme.primaryColor
import com.vellazo.core.designsystem.theme.provideStyleGuide
import com.vellazo.core.designsystem.theme.white
import com.vellazo.data.repository.AllowedContestTypeConfiguration
import com.vellazo.di.LocalSdkDependencies

@Composable
fun FloatingActionButtonComponent(
    viewModel: FloatingActionButtonViewModel = viewModel(
        factory = FloatingActionButtonViewModel.Factory(LocalSdkDependencies.current)
    ),
    lucraStyleGuide: LucraStyleGuide? = provideStyleGuide(),
    navigateToCreateSportsContest: () -> Unit,
    navigateToGYPContest: () -> Unit,
    navigateToSignIn: () -> Unit
) {
    // Only the Both case sets this flag true, and every dialog callback resets it, so choosing an
    // option both navigates and hides the dialog.
    var chooseContestTypeDialog by remember { mutableStateOf(false) }
    // Keyed on the navigation lambda, so a new lambda from the caller replaces the cached handler
    // instead of leaving it pointing at an old target.
    val onGYPDialogClick = remember(navigateToGYPContest) {
        {
            navigateToGYPContest()
            chooseContestTypeDialog = false
        }
    }
    val onCreateDialogClick = remember(navigateToCreateSportsContest) {
        {
            navigateToCreateSportsContest()
            chooseContestTypeDialog = false
        }
    }
    // Needs no keys because it only writes the local flag.
    val onDismissDialog = remember {
        {
            chooseContestTypeDialog = false
        }
    }

    // This is composed on every pass, and openDialog alone decides whether the dialog appears.
    CreateContestOptionsDialog(
        openDialog = chooseContestTypeDialog,
        onGYPDialogClick = onGYPDialogClick,
        onCreateDialogClick = onCreateDialogClick,
        onDismissDialog = onDismissDialog
    )

    val elevation = FloatingActionButtonDefaults.elevation(
        16.dp
    )
    // The lambda reads the view model values when it runs, not during composition, so each tap
    // sees the current sign-in state and configuration.
    val onFabClick = remember(
        viewModel,
        navigateToGYPContest,
        navigateToCreateSportsContest,
        navigateToSignIn
    ) {
        {
            if (viewModel.isSignedIn) {
                // With Both, the user picks a type in the dialog, while GYP and SYW skip the
                // dialog entirely.
                when (viewModel.allowedContestTypeConfiguration) {
                    is AllowedContestTypeConfiguration.Both -> {
                        chooseContestTypeDialog = true
                    }
                    is AllowedContestTypeConfiguration.GYP -> {
                        navigateToGYPContest()
                    }
                    is AllowedContestTypeConfiguration.SYW -> {
                        navigateToCreateSportsContest()
                    }
                }
            } else {
                navigateToSignIn()
            }
        }
    }
    FloatingActionButton(
        onClick = onFabClick,
        shape = CircleShape,
        containerColor = primaryColor(Bright_Orange),
        elevation = elevation
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "+",
                modifier = Modifier,
                color = lucraStyleGuide?.getColor(ColorType.ON_PRIMARY) ?: white,
                style = h1Font()
            )
        }
    }
}
