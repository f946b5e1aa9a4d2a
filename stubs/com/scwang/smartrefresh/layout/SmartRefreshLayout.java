package com.scwang.smartrefresh.layout;
public class SmartRefreshLayout { public void finishRefresh(){} public void finishLoadmore(){} }
