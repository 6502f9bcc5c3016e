create table if not exists act_re_procdef (
	id_ varchar(64) not null primary key,
	key_ varchar(255) not null,
	name_ varchar(255),
	version_ int not null
);
