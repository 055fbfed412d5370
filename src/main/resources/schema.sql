create table sys_dict (item_name varchar2(20), item_val varchar2(20), item_val_desc varchar2(200));
create table bank_address (addr_no varchar2(10), addr_name varchar2(100), addr_fullname varchar2(200), addr_no_parent varchar2(10), series varchar2(2));
create table address_info (addr_no varchar2(10), addr_name varchar2(100));
create table electron_bank (elect_no varchar2(12), elect_name varchar2(200), keyword varchar2(200), prov_no varchar2(10), rule_type varchar2(1));
create table electron_bank_memory (acct_no varchar2(40), acct_name varchar2(200), bank_no varchar2(10), elect_no varchar2(12));
create table info_net_bank_code (net_bank_code varchar2(12), bank_name varchar2(200), province_code varchar2(10), pvdr_bank_id varchar2(10), keyword varchar2(200), area varchar2(10));
