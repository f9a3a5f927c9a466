/*
 * Declares a fragment type that adds nothing to BaseFragment.
 */
package jp.co.norvolin.dom.fragments;

public class MobileBoardingPassFragment extends BaseFragment{
}
