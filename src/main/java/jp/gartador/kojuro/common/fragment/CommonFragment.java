package jp.gartador.kojuro.common.fragment;

/**
 * RootActivityImplが追加する共通Fragment
 */
public class CommonFragment extends AbstractCommonFragment {
}
