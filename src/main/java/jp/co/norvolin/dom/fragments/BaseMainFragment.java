/*
 * Empty generic base over BaseFragment that adds only a Vm type parameter.
 */
package jp.co.norvolin.dom.fragments;

import androidx.lifecycle.ViewModel;

abstract class BaseMainFragment<Vm extends ViewModel> extends BaseFragment {

}
