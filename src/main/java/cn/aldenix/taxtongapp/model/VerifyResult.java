/*
 * Carries one verification outcome flag, which reads false until assigned.
 */
package cn.aldenix.taxtongapp.model;

/**
 * 验证结果。
 */
public class VerifyResult {
    private boolean resultState;

    public boolean isResultState() {
        return resultState;
    }
}
