package zalneno.hzy.app.main

//预约单只显示预约时间，点击无操作: the same as YuliuShoujiClickListener
internal typealias YuliuShoujiTextListener = YuliuShoujiClickListener
