/*
 * Immutable pair of a school type's display name and the code sent in queries; both come only from
 * the constructor, since there are no setters.
 */
package com.renvovan.soeasypay.business.bindchild.domain;

/**
 * 学校类型：显示名称和查询时发送的类型编码
 */
public class SchoolType {
    private String typeName;
    private String typeId;

    public SchoolType(String typeName, String typeId) {
        this.typeName = typeName;
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeId() {
        return typeId;
    }
}
