package cn.aldenix.taxtongapp.model;

/**
 * 税务机关联系人信息
 */
public class TaxofficeContactInfo {

}
