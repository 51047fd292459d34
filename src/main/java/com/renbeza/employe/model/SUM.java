/*
 * Holds six String values with plain getters and setters. Nothing here converts, validates or
 * combines them, so numeric text such as a total must be parsed by whoever reads it.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding
 * or removing a field makes older serialized forms unreadable.
 */
public class SUM implements Serializable {
    private String jrzf;
    private String sum;
    private String message;
    private String statistic;//统计
    private String total;//总收入
    private String temporarySum;//暂存

    public String getTemporarySum() {
        return temporarySum;
    }

    public void setTemporarySum(String temporarySum) {
        this.temporarySum = temporarySum;
    }

    public String getStatistic() {
        return statistic;
    }

    public void setStatistic(String statistic) {
        this.statistic = statistic;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getJrzf() {
        return jrzf;
    }

    public void setJrzf(String jrzf) {
        this.jrzf = jrzf;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null. An instance with only sum set
        // to 12.5 prints SUM{sum='12.5', jrzf='null', message='null', total='null'}. statistic and
        // temporarySum are never printed.
        return "SUM{" +
                "sum='" + sum + '\'' +
                ", jrzf='" + jrzf + '\'' +
                ", message='" + message + '\'' +
                ", total='" + total + '\'' +
                '}';
    }
}
